/*
 * Entry point that holds the context, a copy of the default request, a CheckStatusStore and a
 * factory that makes a fresh delegate for each check. Each factory method ends in
 * createWithFactory. The policy and handler variants assign the policy inside the factory's
 * callback, so it is set only once runCheck first creates a callback. checkIfDue asks the store
 * and, if a check is due, runCheck starts a new UpdateChecker. Dialog clicks go through the policy
 * before any URI is opened.
 */
package com.quatanor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norsazo.UpdateCallback;
import com.norsazo.UpdateChecker;
import com.norsazo.UpdateInfo;
import com.norsazo.UpdateRequest;

public class UpdateManager
{
    private Context context;

    private UpdateRequest defaultRequest;

    private CheckStatusStore statusStore;

    private DelegateFactory callbackFactory;

    /**
     * Assigned by the factory callbacks. A null policy allows every update and link and ignores
     * Later.
     */
    UpdatePolicy policy;

    private UpdateManager()
    {
    }

    private UpdateManager(Context context, UpdateRequest defaultRequest,
            DelegateFactory callbackFactory)
    {
        this.context = context;
        this.statusStore = new CheckStatusStore(context);
        // Copied so that later changes to the caller's request do not affect checks. A null
        // request becomes an all-defaults request.
        this.defaultRequest = defaultRequest == null ? new UpdateRequest() :
                new UpdateRequest(defaultRequest);
        this.callbackFactory = callbackFactory;
    }

    public static UpdateManager create(Context context)
    {
        return createWithPolicy(context, null);
    }

    public static UpdateManager createWithPolicy(Context context, final UpdatePolicy policy)
    {
        // A null package name and company are filled in later by startCheck from the app's own
        // package.
        return createForCompanyWithPolicy(context, null, null, policy);
    }

    public static UpdateManager createWithHandler(Context context, final UpdateHandler handler)
    {
        return createForCompanyWithHandler(context, null, null, handler);
    }

    public static UpdateManager createWithRequestPolicy(Context context, UpdateRequest request,
            final UpdatePolicy policy)
    {
        return createWithFactory(context, request, new DelegateFactory()
        {
            @Override
            public UpdateCallback createCallback(UpdateManager manager)
            {
                // Assigned again each time a callback is created, that is on every runCheck.
                manager.policy = policy;
                return new DefaultUpdateCallback(manager);
            }
        });

    }

    public static UpdateManager createWithFactory(Context context, UpdateRequest request,
            DelegateFactory callbackFactory)
    {
        return new UpdateManager(context, request, callbackFactory);
    }

    public static UpdateManager createWithRequestHandler(Context context, UpdateRequest request,
            final UpdateHandler handler)
    {
        return createWithFactory(context, request, new DelegateFactory()
        {
            @Override
            public UpdateCallback createCallback(UpdateManager manager)
            {
                // The handler also serves as the policy.
                manager.policy = handler;
                return new HandlerCallback(manager);
            }
        });
    }

    public static UpdateManager createForCompany(Context context, String packageName,
            String company)
    {
        return createForCompanyWithPolicy(context, packageName, company, null);
    }

    public static UpdateManager createForCompanyWithPolicy(Context context, String packageName,
            String company, UpdatePolicy policy)
    {
        return createWithRequestPolicy(context, buildRequest(packageName, company), policy);
    }

    public static UpdateManager createForCompanyWithHandler(Context context, String packageName,
            String company, UpdateHandler handler)
    {
        return createWithRequestHandler(context, buildRequest(packageName, company), handler);
    }

    public static UpdateManager createForCompanyDefault(Context context, String packageName,
            String company)
    {
        // Passes a null handler, so no policy is set.
        return createForCompanyWithHandler(context, packageName, company,
                null);
    }

    public static UpdateManager createDefault(Context context)
    {
        return createWithHandler(context, null);
    }

    private static UpdateRequest buildRequest(String packageName, String company)
    {
        return new UpdateRequest().setCompany(company).setPackageName(packageName);
    }

    /**
     * Opens the URI with an ACTION_VIEW intent unless the policy vetoes it for this LinkAction.
     */
    private void launchUri(Context context, Uri uri, LinkAction action)
    {
        if (policy == null || policy.allowLink(this, uri, action))
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Later goes to policy.onLater, Detail opens its URI as LinkAction.Detail, and Update opens
     * its URI as LinkAction.DirectDownload.
     */
    public Dialog createDialog(final Context context, UpdateSource source, UpdateInfo response)
    {
        UpdateDialogs maker = new UpdateDialogs(context) ;
       return maker.createDialog(source, response, new DialogListener()
            {
                @Override
                public void onLater()
                {
                    if (policy != null)
                    {
                        policy.onLater(UpdateManager.this);
                    }
                }

                @Override
                public void onDetail(Uri detailUri)
                {
                    launchUri(context, detailUri, LinkAction.Detail);
                }

                @Override
                public void onUpdate(Uri updateUri)
                {
                    launchUri(context, updateUri, LinkAction.DirectDownload);
                }
            });
    }

    public Context getContext()
    {
        return context;
    }

    public void showMarketUpdate(Context context, UpdateInfo info)
    {
        showDialog(context, UpdateSource.MarketApp, info);
    }

    /**
     * Uses the manager's own context and always the MarketApp source.
     */
    public void showUpdate(UpdateInfo info)
    {
        showMarketUpdate(context, info);
    }

    public CheckStatusStore getStatusStore()
    {
        return statusStore;
    }

    UpdatePolicy getPolicy()
    {
        return policy;
    }

    public void showDialog(Context context, UpdateSource updateSource, UpdateInfo response)
    {
        Dialog dialog = createDialog(context, updateSource, response);
        dialog.show();
    }

    // call this from UI thread
    public boolean checkIfDue()
    {
        // True means a check was attempted; startCheck may still decline because of the network,
        // and that result is not returned here.
        if (statusStore.isCheckDue())
        {
            runCheck();
            return true;
        }
        return false;
    }

    public void runCheck()
    {
        // A new callback and a new checker are made on every run, so an earlier checker's running
        // flag never blocks this run. Exceptions thrown by startCheck reach the caller.
        UpdateCallback callback = callbackFactory.createCallback(this);
        new UpdateChecker(context, callback)
                .startCheck(defaultRequest);
    }
}
