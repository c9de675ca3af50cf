/*
 * Keeps one process-wide SenseAR render, which loadModel builds from a model file path on an
 * AsyncTask background thread. getRender returns null until that task has assigned the render, so
 * callers such as BeautyEngine must handle its absence.
 */
package com.lorleria.scenearwrapperlibrary.beauty;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sensetime.sensear.SenseArMaterialRender;

public class RenderHolder {
    private static RenderHolder instance;

    public static RenderHolder getInstance() {
        if (instance == null) {
            synchronized (RenderHolder.class) {
                if (instance == null) {
                    instance = new RenderHolder();
                }
            }
        }
        return instance;
    }

    private SenseArMaterialRender render;
    private Context context;
    private boolean pendingRelease = false;

    public void loadModel(String modelPath, Context context) {
        this.context = context;
        // Cleared before starting, so the render this load builds is kept unless pendingRelease is
        // set again before the task completes.
        pendingRelease = false;
        new ModelLoadTask().execute(modelPath);
    }

    public SenseArMaterialRender getRender() {
        return render;
    }

    private class ModelLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... modelPaths) {
            long time = System.currentTimeMillis();
            // Only the first path is used; the assignment happens on the background thread.
            render = SenseArMaterialRender.instanceWithModelPath(context, 3, modelPaths[0]);
            Log.d("init", "SenseArMaterialRender cost: " + (System.currentTimeMillis() - time));
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // onPostExecute runs on the main thread after the render has been assigned.
            if (pendingRelease) {
                if (render != null) {
                    render.release();
                    render = null;
                }
                pendingRelease = false;
            }
        }
    }
}
