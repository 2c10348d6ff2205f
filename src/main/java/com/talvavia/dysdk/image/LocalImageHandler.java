/*
 * Picasso request handler that opens a plain filesystem path as an image stream when the request
 * URI has no scheme.
 */
package com.talvavia.dysdk.image;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 加载本地文件中的图片，地址为不带 scheme 的绝对路径，如 /sdcard/logo.png
 */
public class LocalImageHandler extends RequestHandler {

    @Override
    public boolean canHandleRequest(Request data) {
        // A URI such as /sdcard/logo.png has no scheme and a path, so it is taken; any URI with a
        // scheme is left to other handlers.
        return data.uri.getScheme() == null && data.uri.getPath() != null;
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // A missing file throws FileNotFoundException here, an IOException that Picasso sees as a
        // failed load.
        return new Result(new FileInputStream(request.uri.getPath()), Picasso.LoadedFrom.DISK);
    }
}
