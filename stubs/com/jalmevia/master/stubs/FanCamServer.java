package com.jalmevia.master.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, which can't be had here. Takes the fan cam upload, a multipart
 * POST to /fancam/images, keeps the PNG of part "media" in a folder for approval and answers JSON
 * {"message": "ok"}; a request whose "media" is missing, not a PNG or over the size limit gets 400
 * with a message that says why. Settings: port, folder, size limit in bytes.
 * Standalone: java stubs/com/jalmevia/master/stubs/FanCamServer.java [port] [folder] [maxBytes]
 */
public class FanCamServer {

    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private final HttpServer mServer;
    private final File mFolder;
    private final long mMaxBytes;

    public FanCamServer(int port, File folder, long maxBytes) throws IOException {
        mFolder = folder;
        mMaxBytes = maxBytes;
        folder.mkdirs();
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/fancam/images", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] media = type == null || !type.contains("boundary=") ? null
                : part(body, type.substring(type.indexOf("boundary=") + 9), "media");
        String message;
        if (media == null) {
            message = "No image in part media";
        } else if (media.length > mMaxBytes) {
            message = "The image is larger than " + mMaxBytes + " bytes";
        } else if (media.length < PNG_SIGNATURE.length || !Arrays.equals(Arrays.copyOf(media, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            message = "The image is not a PNG";
        } else {
            Files.write(new File(mFolder, "fancam_" + System.nanoTime() + ".png").toPath(), media);
            message = "ok";
        }
        byte[] reply = ("{\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders("ok".equals(message) ? 200 : 400, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    /** The content of the named part of a multipart body, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split(Pattern.quote("--" + boundary))) {
            int headersEnd = section.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && section.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                return section.substring(headersEnd + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File folder = new File(args.length > 1 ? args[1] : "fancam-pending");
        long maxBytes = args.length > 2 ? Long.parseLong(args[2]) : 10_000_000;
        new FanCamServer(port, folder, maxBytes);
        System.out.println("Fan cam server on http://localhost:" + port + "/, keeping uploads in " + folder.getAbsolutePath());
    }
}
