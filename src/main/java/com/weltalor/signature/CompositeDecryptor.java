package com.weltalor.signature;

import android.text.TextUtils;

import com.braratra.browser.video.decrypt.DecryptorConfig;
import com.braratra.browser.video.decrypt.DecryptorProvider;
import com.braratra.browser.video.decrypt.SignatureDecryptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeDecryptor implements SignatureDecryptor {
	private List<SignatureDecryptor> decryptors;
	
	private List<DecryptorProvider> factories;
	
	private DecryptorConfig config;
	
	private String playerScript;
	
	public CompositeDecryptor(DecryptorConfig config, String playerScript, DecryptorProvider[] factories) {
		this.config = config;
		this.playerScript = playerScript;
		decryptors = new ArrayList<SignatureDecryptor>();
		this.factories = new ArrayList<DecryptorProvider>(Arrays.asList(factories));
	}
	
	@Override
	public String decrypt(String signature) {
		for (SignatureDecryptor decryptor : decryptors) {
			String s = decryptor.decrypt(signature);
			if (!TextUtils.isEmpty(s)) return s;
		}
		// Create the remaining decryptors lazily, one at a time, until one succeeds
		while (factories.size() > 0) {
			SignatureDecryptor decryptor = factories.remove(0).create(config, playerScript);
			decryptors.add(decryptor);
			String s = decryptor.decrypt(signature);
			if (!TextUtils.isEmpty(s)) return s;
		}
		return null;
	}

	@Override
	public void destroy() {
		for (SignatureDecryptor decryptor : decryptors) {
			decryptor.destroy();
		}
		config = null;
		playerScript = null;
		decryptors = null;
		factories = null;
	}
}
