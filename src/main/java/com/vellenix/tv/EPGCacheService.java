package com.vellenix.tv;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Xml;

import com.bumptech.glide.CacheFiles;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.tasks.ApiUrls;
import app.tasks.ChannelEpg;
import app.tasks.IptvRepository;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the EPG (XMLTV, xmltv.php of the chosen server) into the EPG cache file
 * (CacheFiles.epgFile: channels + programmes_by_channel, the format ChannelEpg reads) and imports it
 * into the database. Extra "force" refreshes even when the stored EPG is fresh. state: 0 idle,
 * 1 running, 2 done, 3 failed.
 */
public class EPGCacheService extends Service {
    public static volatile int state;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean force = intent != null && intent.getBooleanExtra("force", false);
        if (state == 1) {
            return START_NOT_STICKY;
        }
        state = 1;
        new Thread(() -> {
            try {
                IptvRepository repo = new IptvRepository(this);
                if (force || !repo.isEpgFresh()) {
                    refresh(repo);
                }
                state = 2;
            } catch (Exception e) {
                state = 3;
            } finally {
                stopSelfResult(startId);
            }
        }, "epg-cache").start();
        return START_NOT_STICKY;
    }

    private void refresh(IptvRepository repo) throws Exception {
        SharedPreferences prefs = getSharedPreferences("iptv", Context.MODE_PRIVATE);
        String dns = prefs.getString("host", "");
        String user = prefs.getString("user", "");
        String pass = prefs.getString("pass", "");
        if (dns.isEmpty() || user.isEmpty()) {
            throw new IllegalStateException("no session");
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", user);
        params.put("password", pass);
        String url = ApiUrls.buildUrl(dns, params).replace("/player_api.php", "/xmltv.php");
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        JSONObject cache;
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            cache = parse(response.body().byteStream());
        }
        File file = CacheFiles.epgFile(this);
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(cache.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (file.exists()) {
            file.delete();
        }
        tmp.renameTo(file);
        IptvRepository.importEpgFromJson(repo);
    }

    /** XMLTV to the cache format: a channel per display name (id = its compact form), programmes with times in ms. */
    private static JSONObject parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        SimpleDateFormat xmltvDate = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        HashMap<String, String> idByXmlId = new HashMap<>();
        JSONArray channels = new JSONArray();
        JSONObject byChannel = new JSONObject();
        String xmlId = null;
        JSONObject programme = null;
        String programmeChannel = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("channel")) {
                xmlId = parser.getAttributeValue(null, "id");
            } else if (tag.equals("display-name") && xmlId != null && !idByXmlId.containsKey(xmlId)) {
                String name = parser.nextText().trim();
                String norm = ChannelEpg.normalizeName(name);
                String compact = ChannelEpg.tokenize(ChannelEpg.stripQuality(norm)).optString("compact");
                if (compact.isEmpty()) {
                    compact = xmlId;
                }
                idByXmlId.put(xmlId, compact);
                if (!byChannel.has(compact)) {
                    channels.put(new JSONObject().put("id", compact).put("name", name).put("name_norm", norm).put("base_norm", compact));
                    byChannel.put(compact, new JSONArray());
                }
            } else if (tag.equals("programme")) {
                programmeChannel = idByXmlId.get(parser.getAttributeValue(null, "channel"));
                programme = new JSONObject();
                try {
                    programme.put("startTime", xmltvDate.parse(parser.getAttributeValue(null, "start")).getTime());
                    programme.put("endTime", xmltvDate.parse(parser.getAttributeValue(null, "stop")).getTime());
                } catch (Exception e) {
                    programme = null;
                }
                if (programme != null && programmeChannel != null) {
                    byChannel.getJSONArray(programmeChannel).put(programme);
                }
            } else if (tag.equals("title") && programme != null) {
                programme.put("title", parser.nextText());
            } else if (tag.equals("desc") && programme != null) {
                programme.put("description", parser.nextText());
            }
        }
        return new JSONObject().put("channels", channels).put("programmes_by_channel", byChannel)
                .put("generated_at", System.currentTimeMillis()).put("source", "xmltv");
    }
}
