/*
 * A shared facade over two image libraries. The Glide methods load URLs, resources or files into
 * ImageViews, optionally with the circle or rounded-corner transformations, placeholders and error
 * drawables. The Fresco methods drive DraweeViews. Remote paths go through buildWebpUrl first, so
 * images from the configured CDN host are requested in WebP. For download-only use,
 * getCachedImagePath returns an Observable that runs on the IO scheduler. downloadImage queues
 * work on one lazily created background thread and reports the local file path through
 * ImageLoadListener.
 */
package com.lorleria.muse.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static ImageLoader instance;

    private Executor executor;

    /**
     * Both callbacks return false, which leaves Glide's default handling of errors and results in
     * place.
     */
    private RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };

    public static ImageLoader getInstance() {

        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void downloadImage(Context context, String url, ImageLoadListener listener) {
        // Integer.MIN_VALUE is Glide's original-size value, so the file is fetched at full size.
        downloadImage(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE, listener);
    }

    /**
     * Cold Observable: nothing loads until subscription. It then emits the local cache path and
     * completes, or emits an error for an empty URL or a failed load. The blocking get() runs on
     * the IO scheduler because of subscribeOn.
     */
    public Observable<String> getCachedImagePath(Context context, String url) {
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                if (TextUtils.isEmpty(url)) {
                    subscriber.onError(new Exception("image path is null"));
                }
                else {
                    try {
                        File file = (File) Glide.with(context.getApplicationContext())
                                .load(url)
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        subscriber.onNext(file.getPath());
                        subscriber.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * All downloads share one single-thread executor created on first use, so they run one after
     * another. The listener is called on that background thread. Any exception, including one from
     * a context that has been cleared, is printed, and the listener is not called.
     */
    public void downloadImage(Context context, String url, int width, int height, ImageLoadListener listener) {

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // The runnable holds the context only weakly, so a queued download does not keep it alive.
        WeakReference<Context> weakContext = new WeakReference<>(context);

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    File file = (File) Glide.with(weakContext.get())
                            .load(url)
                            .downloadOnly(width, height)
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
     * Every Glide call in this class uses the application context, so requests follow the
     * application's lifecycle rather than the caller's.
     */
    public void displayImage(Context context, String path, ImageView imageView) {

        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path))
                .crossFade()
                .transform(new CircleCropTransformation(context.getApplicationContext()))
                .into(imageView);
    }

    public void displayResourceWithPlaceholder(Context context, int resId, ImageView imageView, int placeholderId) {

        Glide.with(context.getApplicationContext())
                .load(resId)
                .crossFade()
                .placeholder(placeholderId)
                .error(placeholderId)
                .transform(new CircleCropTransformation(context.getApplicationContext()))
                .into(imageView);
    }

    public void displayImageWithPlaceholder(Context context, String path, ImageView imageView, int placeholderId) {

        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path))
                .crossFade()
                .placeholder(placeholderId)
                .error(placeholderId)
                .transform(new CircleCropTransformation(context.getApplicationContext()))
                .into(imageView);
    }

    public void displayRoundedImage(Context context, String path, ImageView imageView) {

        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path))
                .crossFade()
                .transform(new RoundedCornersTransformation(context.getApplicationContext()))
                .into(imageView);
    }

    public void displayRoundedImageWithPlaceholder(Context context, String path, ImageView imageView, int placeholderId) {
        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path))
                .crossFade()
                .placeholder(placeholderId)
                .transform(new RoundedCornersTransformation(context.getApplicationContext()))
                .into(imageView);
    }

    public void displayRoundedImageWithRadius(Context context, String path, ImageView imageView, int placeholderId, int radius) {
        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path))
                .crossFade()
                .placeholder(placeholderId)
                .transform(new RoundedCornersTransformation(context.getApplicationContext(), radius))
                .into(imageView);
    }

    public void displayOriginalImage(Context context, String path, ImageView imageView) {

        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path))
                .crossFade()
                .into(imageView);
    }

    public void displayOriginalImageWithPlaceholder(Context context, String path, ImageView imageView, int placeholderId) {

        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path))
                .placeholder(placeholderId)
                .error(placeholderId)
                .crossFade()
                .into(imageView);
    }

    public void displayResource(Context context, int resourceId, ImageView imageView) {

        Glide.with(context.getApplicationContext())
                .load(resourceId)
                .crossFade()
                .into(imageView);
    }

    /**
     * The radius argument is passed to error(), where Glide treats it as a drawable resource id.
     */
    public void displayResourceWithSize(Context context, int resId, ImageView imageView, int radius) {

        Glide.with(context.getApplicationContext())
                .load(resId)
                .error(radius)
                .crossFade()
                .into(imageView);
    }

    public void displayFile(Context context, File file, ImageView imageView) {

        Glide.with(context.getApplicationContext())
                .load(file)
                .crossFade()
                .into(imageView);
    }

    /**
     * First shows a thumbnail at a tenth of the full size. The radius argument is used as the
     * error resource id.
     */
    public void displayBlurredImage(Context context, String path, ImageView imageView, int radius) {

        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path))
                .thumbnail(0.1f)
                .error(radius)
                .crossFade()
                .centerCrop()
                .into(imageView);
    }

    public void displayImageWithSuffix(Context context, String path, ImageView imageView, String suffix) {

        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path, suffix))
                .crossFade()
                .into(imageView);
    }

    /**
     * Here placeholderId is the error drawable and radius is the placeholder. No corner
     * transformation is applied, only centerCrop.
     */
    public void displayRoundedImageWithPlaceholderAndRadius(Context context, String path, ImageView imageView, int placeholderId, int radius) {

        Glide.with(context.getApplicationContext())
                .load(buildWebpUrl(path))
                .error(placeholderId)
                .placeholder(radius)
                .crossFade()
                .centerCrop()
                .into(imageView);
    }

    public void showResourceImage(DraweeView imageView, int resId) {

        if (imageView != null) {
            // Builds a URI with the res scheme and the resource id as its path, and turns on
            // auto-play so animated resources start by themselves.
            Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true).build();

            imageView.setController(controller);
        }
    }

    public void showImage(DraweeView imageView, String path) {
        // A radius of -1 means no rounding is set.
        showImageWithRadius(imageView, path, -1);
    }

    public void showImageWithRadius(DraweeView imageView, String path, int grad) {
        showImageWithRadiusAndSuffix(imageView, path, grad, null);
    }

    /**
     * Passing the view's current controller lets Fresco reuse it instead of building a new one.
     */
    public void showImageWithRadiusAndSuffix(DraweeView imageView, String path, int grad, String format) {

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(buildWebpUrl(path, format))
                .setOldController(imageView.getController())
                .build();

        if (imageView instanceof SimpleDraweeView) {
            // Rounding is applied only for a SimpleDraweeView with grad above 0. Otherwise the
            // hierarchy keeps whatever rounding it had before.
            if (grad > 0) {
                ((SimpleDraweeView) imageView).getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(grad));
            }
        }
        imageView.setController(controller);
    }

    private String buildWebpUrl(String path) {
        return buildWebpUrl(path, null);
    }

    /**
     * Adds an image-processing query only for URLs whose host contains the CDN name and whose path
     * does not already end in .webp. A plain .jpg on that host gets
     * ?x-oss-process=image/format,webp. The format text is inserted right after "image", so a
     * value such as "/resize,w_100" gives image/resize,w_100/format,webp. Null paths, host-less
     * paths such as local files, and other hosts come back unchanged.
     */
    private String buildWebpUrl(String path, String format) {

        String url = path;
        if (path != null) {
            Uri uri = Uri.parse(path);
            String host = uri.getHost();
            if (host != null) {
                if (!url.endsWith(".webp") && host.contains("imagecdn.example")) {
                    if (TextUtils.isEmpty(format)) {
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

    /**
     * Called from the download thread with the requested URL and the local path of the downloaded
     * file.
     */
    public interface ImageLoadListener {

        void onImageLoaded(String imageUrl, String imagePath);
    }
}
