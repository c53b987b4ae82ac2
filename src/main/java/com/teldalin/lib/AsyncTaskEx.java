package com.teldalin.lib;

import android.os.AsyncTask;

/**
 * The background task the gallery loads its thumbnails with: doInBackground on a worker thread,
 * onPreExecute and onPostExecute on the main thread, started by execute().
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
