package com.weltalor.signature;

import android.content.Context;

import com.braratra.browser.video.decrypt.DecryptorConfig;
import com.braratra.browser.video.decrypt.DecryptorProvider;
import com.braratra.browser.video.decrypt.DefaultSignatureDecryptor;
import com.braratra.browser.video.decrypt.SignatureDecryptor;

public class DecryptorFactory {
	private static DecryptorFactory instance = new DecryptorFactory();
	
	public static DecryptorFactory getInstance() {
		return instance;
	}
	
	public DecryptorProvider createFactory(final Context context, DecryptorMode mode) {
		DecryptorProvider factory = null;
		switch (mode) {
		case DefaultOnly:
			factory = new DecryptorProvider() {
				@Override
				public SignatureDecryptor create(DecryptorConfig config, String url) {
					return new DefaultSignatureDecryptor(config, url);
				}
			};
			break;
		case WebViewOnly:
			factory = new DecryptorProvider() {
				@Override
				public SignatureDecryptor create(DecryptorConfig config, String url) {
					return new WebViewSignatureDecryptor(config, url, context);
				}
			};
			break;
		case DefaultThenWebView:
			final DecryptorProvider[] factories = new DecryptorProvider[] {
					createFactory(context, DecryptorMode.DefaultOnly),
					createFactory(context, DecryptorMode.WebViewOnly)
			};
			factory =  new DecryptorProvider() {
				@Override
				public SignatureDecryptor create(DecryptorConfig config, String url) {
					return new CompositeDecryptor(config, url, factories);
				}
			};
			break;
		default:
			assert false;
		}
		return factory;
	}
}
