/*
 * AsyncTask base that UpdateChecker subclasses anonymously for each check.
 */
package com.norsazo;

import android.net.Uri;
import android.os.AsyncTask;

abstract class UpdateTask extends AsyncTask<Uri,Void, UpdateResponse>
{

}
