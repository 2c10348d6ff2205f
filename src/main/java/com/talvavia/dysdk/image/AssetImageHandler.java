package com.talvavia.dysdk.image;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 加载 assets 中的图片，地址形如 assets://images/logo.png
 */
public class AssetImageHandler extends RequestHandler {

    @Override
    public boolean canHandleRequest(Request data) {
        return "assets".equals(data.uri.getScheme());
    }

    // The APK is on the class path, so its assets/ folder is read through the class loader.
    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = "assets/" + request.uri.getAuthority() + request.uri.getPath();
        InputStream stream = getClass().getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            throw new FileNotFoundException(path);
        }
        return new Result(stream, Picasso.LoadedFrom.DISK);
    }
}
