/*
 * Covers initSdk: manifest ids and pay version from the server on success, parameter checks that
 * fail before any request, a later init answered from preferences, and failures for an unknown
 * game or a stopped server.
 */
package com.talvavia.dysdk;

import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.talvavia.dysdk.entity.InitParams;
import com.talvavia.dysdk.entity.InitResult;

import org.junit.Test;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitTest extends SdkTestBase {

    @Test
    public void initReadsManifestAndTakesPayVersionFromServer() {
        InitResult result = init();
        assertEquals(InitResult.Status.SECCUSS, result.getStatus());
        assertEquals("1001", result.getCpId());
        assertEquals("2001", result.getAppId());
        // SdkTestBase registers game 1001/2001 with pay version 3, which is what getGameType
        // reports.
        assertEquals(3, ShunbDySdkImp.getInstance().getGameType());
    }

    @Test
    public void invalidParamsFailWithAdviceAndAskNothing() {
        ShunbDySdk.getInstance().initSdk(game, new InitParams().setCpId("1001").setAppId(""), callbacks::add);
        InitResult result = last(InitResult.class);
        assertEquals(InitResult.Status.FAIL, result.getStatus());
        // The error text is exactly what checkValidity returns for the same params, and no request
        // is sent.
        assertEquals(new InitParams().setCpId("1001").setAppId("").checkValidity(), result.getErrorMsg());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void laterInitForSameGameAnswersFromPreferences() throws Exception {
        init();
        restartProcess();
        ShunbDySdk.getInstance().initSdk(game, callbacks::add);
        assertEquals(InitResult.Status.SECCUSS, last(InitResult.class).getStatus());
        assertEquals(3, ShunbDySdkImp.getInstance().getGameType());
        // After restartProcess only the first init reached the server; the second is answered from
        // the preferences that survive the restart.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void unknownGameAndDownServerFail() {
        Host.setMetaData("shunbdy_appid", "9999");
        InitResult unknown = init();
        assertEquals(InitResult.Status.FAIL, unknown.getStatus());
        // The error names the cpid and appid joined by an underscore.
        assertEquals("unknown game 1001_9999", unknown.getErrorMsg());

        server.stop();
        InitResult down = init();
        assertEquals(InitResult.Status.FAIL, down.getStatus());
        assertFalse(down.getErrorMsg().isEmpty());
        assertFalse(ShunbDySdk.getInstance().getInitResult().isSeccuss());
    }

    @Test
    public void deferredDeepLinkIsUploadedForLoggedInUser() {
        String uid = initAndLogin().getUid();
        // Each fetch hands the deferred link out once, so it is set just before the second init.
        // The upload finishes later, so runUntil polls the server's deepLinks map keyed by uid.
        AppLinkData.setDeferredLink(Uri.parse("https://example.com/invite?from=42"));
        ShunbDySdk.getInstance().initSdk(game, callbacks::add);
        assertEquals("https://example.com/invite?from=42", ShunbDySdkImp.getInstance().getDeepLink());
        assertTrue(Host.runUntil(() -> server.deepLinks.containsKey(uid)));
        assertEquals("https://example.com/invite?from=42", server.deepLinks.get(uid));
    }
}
