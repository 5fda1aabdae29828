/*
 * Static helpers shared by the audio service and the video activity: building the data source
 * chain, one process-wide SimpleCache, and media items carrying episode metadata. The chain is an
 * HTTP factory with cookies and the app's user agent, wrapped in DefaultDataSource and, when the
 * cache exists, a read-only cache layer. The cache and HTTP factory are static singletons, and
 * getDataSourceFactory wraps the cache only if getCacheInstance was called earlier, so call order
 * matters.
 */
package com.ElneZa.MemberSuite.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Helpers for building data sources and media items for the players.
 */

public class MediaUtils {

    /**
     * Null until getCacheInstance is first called.
     */
    private static SimpleCache cache;
    /**
     * Created once and shared by every data source factory.
     */
    private static DefaultHttpDataSource.Factory httpDataSourceFactory;

    /**
     * Creates a {@link DataSource.Factory}, read through the cache when one exists.
     */
    public static synchronized DataSource.Factory getDataSourceFactory(Context context) {
        // Using the application context keeps the factories from holding a reference to the
        // calling activity or service.
        context = context.getApplicationContext();
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(context, getHttpDataSourceFactory(context));

        DataSource.Factory cacheDataSourceFactory;

        // Checked at call time; a factory built before the cache exists never reads from it.
        if (cache != null) {
            cacheDataSourceFactory = buildReadOnlyCacheDataSource(dataSourceFactory);
        } else {
            cacheDataSourceFactory = dataSourceFactory;
        }

        return cacheDataSourceFactory;
    }

    public static SimpleCache getCacheInstance(Context context) {
        if (cache == null) {
            // SimpleCache allows one instance per folder, so the static field reuses it; the
            // evictor caps the cache at 100 × 1024 × 1024 = 104857600 bytes, dropping least
            // recently used data.
            LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024);
            StandaloneDatabaseProvider standaloneDatabaseProvider = new StandaloneDatabaseProvider(context);
            cache = new SimpleCache(new File(context.getCacheDir(), VideoStreamingActivity.ALL_VIDEOS), leastRecentlyUsedCacheEvictor, standaloneDatabaseProvider);
        }
        return cache;
    }

    /**
     * A null write sink means cached data is read but nothing new is written;
     * FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache and reads upstream after a cache read error.
     */
    private static CacheDataSource.Factory buildReadOnlyCacheDataSource(DataSource.Factory upstreamFactory) {
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }


    /**
     * Returns a {@link DefaultHttpDataSource.Factory}.
     */
    public static synchronized DataSource.Factory getHttpDataSourceFactory(Context context) {
        // The first call also installs a process-wide default CookieHandler that accepts cookies
        // only from the server that set them; later calls return the same factory.
        if (httpDataSourceFactory == null) {
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
            CookieHandler.setDefault(cookieManager);

            httpDataSourceFactory = new DefaultHttpDataSource.Factory();
            httpDataSourceFactory.setUserAgent(getUserAgent(context));
        }
        return httpDataSourceFactory;
    }

    public static String getUserAgent(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Builds the agent string from the app's label using ExoPlayer's Util.getUserAgent.
        return Util.getUserAgent(context, packageInfo.applicationInfo.loadLabel(pm).toString());
    }


    /**
     * Streams from the episode's file URL.
     */
    public static MediaItem createMediaItem(PodcastEpisodeInfo podcastEpisodeInfo) {
        return createMediaItem(podcastEpisodeInfo, Uri.parse(podcastEpisodeInfo.getFILE_URL()));
    }

    public static MediaItem createMediaItem(PodcastEpisodeInfo podcastEpisodeInfo, Uri uri) {
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();

        // The content type is inferred from the URI; only adaptive types (DASH, HLS,
        // SmoothStreaming) get a MIME type, others get null and the player detects the format.
        @C.ContentType int contentType = Util.inferContentType(uri);
        String mediaType = Util.getAdaptiveMimeTypeForContentType(contentType);

        // Podcast title becomes the title and episode title the album title; the logo becomes the
        // artwork that the notification loads.
        MediaMetadata metadata = new MediaMetadata.Builder()
                .setTitle(podcastEpisodeInfo.getPODCAST_TITLE())
                .setAlbumTitle(podcastEpisodeInfo.getTITLE())
                .setArtworkUri(Uri.parse(podcastEpisodeInfo.getLOGO()))
                .setArtist(podcastEpisodeInfo.getPUBLISHER())
                .setDescription(podcastEpisodeInfo.getDESCRIPTION())
                .build();

        mediaItemBuilder
                .setUri(uri)
                .setMediaId(podcastEpisodeInfo.getPODCAST_ID())
                .setMediaMetadata(metadata)
                .setMimeType(mediaType);

        return mediaItemBuilder.build();
    }

}
