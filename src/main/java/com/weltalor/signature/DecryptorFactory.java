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
				public SignatureDecryptor create(DecryptorConfig config, String playerScript) {
					return new DefaultSignatureDecryptor(config, playerScript);
				}
			};
			break;
		case WebViewOnly:
			factory = new DecryptorProvider() {
				@Override
				public SignatureDecryptor create(DecryptorConfig config, String playerScript) {
					return new WebViewSignatureDecryptor(config, playerScript, context);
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
				public SignatureDecryptor create(DecryptorConfig config, String playerScript) {
					return new CompositeDecryptor(config, playerScript, factories);
				}
			};
			break;
		default:
			assert false;
		}
		return factory;
	}
}
