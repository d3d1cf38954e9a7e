/*
 * Background task type that UpdateChecker subclasses to fetch a URI and produce an UpdateResult.
 */
package com.quatanor;

import android.net.Uri;
import android.os.AsyncTask;

abstract class UpdateTask extends AsyncTask<Uri, Void, UpdateResult> {
}
