package com.lorleria.muse.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.g.b.j;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.k;
import io.reactivex.l;
import io.reactivex.m;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Wraps two image libraries: the e_2 chains load into ImageView, and the drawee methods feed a
 * controller to drawee views. Most display methods go through buildWebpUrl first.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private Executor executor;

    private com.bumptech.glide.g.f<String, com.bumptech.glide.load.resource.a.b> requestListener = new com.bumptech.glide.g.f<String, com.bumptech.glide.load.resource.a.b>() {
        @Override
        public boolean a(Exception e, String model, j<com.bumptech.glide.load.resource.a.b> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean a(com.bumptech.glide.load.resource.a.b resource, String model, j<com.bumptech.glide.load.resource.a.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };

    /**
     * Lazily created without synchronization.
     */
    public static ImageLoader getInstance() {

        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Passes Integer.MIN_VALUE for both dimensions, the same value getCachedImagePath passes.
     */
    public void downloadImage(Context context, String url, ImageLoadListener listener) {
        downloadImage(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE, listener);
    }

    /**
     * An empty or null url emits an error. Otherwise the emitter gets the file path and then
     * completion. The blocking get runs on the scheduler chosen by subscribeOn, not on the
     * caller's thread.
     */
    public k<String> getCachedImagePath(Context context, String url) {
        return k.create(new m<String>() {

            @Override
            public void a(l<String> subscriber) throws Exception {
                if (TextUtils.isEmpty(url)) {
                    subscriber.a(new Exception("image path is null"));
                }
                else {
                    try {
                        // The application context is used so the load does not hold onto an
                        // Activity.
                        File file = (File) e_2.b(context.getApplicationContext())
                                .a(url)
                                .c(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        subscriber.a(file.getPath());
                        subscriber.a();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).subscribeOn(io.reactivex.g.a.b());
    }

    /**
     * Downloads run one at a time on a single lazily created thread. The listener is called on
     * that worker thread, not on the UI thread, and is skipped on any exception.
     */
    public void downloadImage(Context context, String url, int width, int height, ImageLoadListener listener) {

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // The context is held weakly so a queued task does not keep an Activity alive. If it has
        // been collected by run time, get returns null.
        WeakReference<Context> weakContext = new WeakReference<>(context);

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    File file = (File) e_2.b(weakContext.get())
                            .a(url)
                            .c(width, height)
                            .get();
                    if (listener != null) {
                        listener.onImageLoaded(url, file.getPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every ImageView method below passes the application context, tying the request to the app
     * rather than to a screen.
     */
    public void displayImage(Context context, String path, ImageView imageView) {

        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path))
                .d()
                .a(new CircleCropTransformation(context.getApplicationContext()))
                .a(imageView);
    }

    public void displayResourceWithPlaceholder(Context context, int resId, ImageView imageView, int placeholderId) {

        e_2.b(context.getApplicationContext())
                .a(resId)
                .d()
                .b(placeholderId)
                .a(placeholderId)
                .a(new CircleCropTransformation(context.getApplicationContext()))
                .a(imageView);
    }

    public void displayImageWithPlaceholder(Context context, String path, ImageView imageView, int placeholderId) {

        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path))
                .d()
                .b(placeholderId)
                .a(placeholderId)
                .a(new CircleCropTransformation(context.getApplicationContext()))
                .a(imageView);
    }

    public void displayRoundedImage(Context context, String path, ImageView imageView) {

        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path))
                .d()
                .a(new RoundedCornersTransformation(context.getApplicationContext()))
                .a(imageView);
    }

    public void displayRoundedImageWithPlaceholder(Context context, String path, ImageView imageView, int placeholderId) {
        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path))
                .d()
                .b(placeholderId)
                .a(new RoundedCornersTransformation(context.getApplicationContext()))
                .a(imageView);
    }

    public void displayRoundedImageWithRadius(Context context, String path, ImageView imageView, int placeholderId, int radius) {
        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path))
                .d()
                .b(placeholderId)
                .a(new RoundedCornersTransformation(context.getApplicationContext(), radius))
                .a(imageView);
    }

    public void displayOriginalImage(Context context, String path, ImageView imageView) {

        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path))
                .d()
                .a(imageView);
    }

    public void displayOriginalImageWithPlaceholder(Context context, String path, ImageView imageView, int placeholderId) {

        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path))
                .b(placeholderId)
                .a(placeholderId)
                .d()
                .a(imageView);
    }

    public void displayResource(Context context, int resourceId, ImageView imageView) {

        e_2.b(context.getApplicationContext())
                .a(resourceId)
                .d()
                .a(imageView);
    }

    public void displayResourceWithSize(Context context, int resId, ImageView imageView, int radius) {

        e_2.b(context.getApplicationContext())
                .a(resId)
                .a(radius)
                .d()
                .a(imageView);
    }

    public void displayFile(Context context, File file, ImageView imageView) {

        e_2.b(context.getApplicationContext())
                .a(file)
                .d()
                .a(imageView);
    }

    public void displayBlurredImage(Context context, String path, ImageView imageView, int radius) {

        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path))
                .a(0.1f)
                .a(radius)
                .d()
                .b()
                .a(imageView);
    }

    public void displayImageWithSuffix(Context context, String path, ImageView imageView, String suffix) {

        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path, suffix))
                .d()
                .a(imageView);
    }

    /**
     * Here placeholderId and radius go to the opposite calls from displayRoundedImageWithRadius.
     */
    public void displayRoundedImageWithPlaceholderAndRadius(Context context, String path, ImageView imageView, int placeholderId, int radius) {

        e_2.b(context.getApplicationContext())
                .a(buildWebpUrl(path))
                .a(placeholderId)
                .b(radius)
                .d()
                .b()
                .a(imageView);
    }

    public void showResourceImage(com.facebook.drawee.view.c imageView, int resId) {

        if (imageView != null) {
            // Builds a "res" scheme Uri whose path is the numeric resource id, e.g.
            // res:/2131165184.
            Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();

            com.facebook.drawee.controller.a controller = ((com.facebook.drawee.backends.pipeline.d) com.facebook.drawee.backends.pipeline.b.a()
                    .a(uri)
                    .a(true)).k();

            imageView.setController(controller);
        }
    }

    /**
     * -1 means no rounding; only values above 0 change the hierarchy.
     */
    public void showImage(com.facebook.drawee.view.c imageView, String path) {
        showImageWithRadius(imageView, path, -1);
    }

    public void showImageWithRadius(com.facebook.drawee.view.c imageView, String path, int grad) {
        showImageWithRadiusAndSuffix(imageView, path, grad, null);
    }

    public void showImageWithRadiusAndSuffix(com.facebook.drawee.view.c imageView, String path, int grad, String format) {

        com.facebook.drawee.controller.a controller = ((com.facebook.drawee.backends.pipeline.d) ((com.facebook.drawee.backends.pipeline.d) com.facebook.drawee.backends.pipeline.b.a()
                .a(true))
                .a(buildWebpUrl(path, format))
                .a(imageView.getController()))
                .k();

        if (imageView instanceof SimpleDraweeView) {
            // Rounding is applied only to SimpleDraweeView. For other drawee views, grad has no
            // effect.
            if (grad > 0) {
                ((SimpleDraweeView) imageView).getHierarchy().a(grad);
            }
        }
        imageView.setController(controller);
    }

    private String buildWebpUrl(String path) {
        return buildWebpUrl(path, null);
    }

    /**
     * Adds the WebP conversion query only for hosts containing "imagecdn.example" whose path does
     * not already end in ".webp". The format text goes between "image" and "/format,webp".
     * "/resize,w_100" yields "?x-oss-process=image/resize,w_100/format,webp". A null path or a Uri
     * without a host is returned unchanged.
     */
    private String buildWebpUrl(String path, String format) {

        String url = path;
        if (path != null) {
            Uri uri = Uri.parse(path);
            String host = uri.getHost();
            if (host != null) {
                if (!url.endsWith(".webp") && host.contains("imagecdn.example")) {
                    if (TextUtils.isEmpty(format)) {
                        // Appends with "?", so a url that already has a query string gets a second
                        // "?".
                        url += "?x-oss-process=image/format,webp";
                    }
                    else {
                        url += "?x-oss-process=image" + format + "/format,webp";
                    }
                }
            }
        }
        return url;
    }

    public interface ImageLoadListener {

        void onImageLoaded(String imageUrl, String imagePath);
    }
}
