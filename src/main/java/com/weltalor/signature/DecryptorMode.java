package com.weltalor.signature;

public enum DecryptorMode {
    DefaultOnly, // Use the default decryptor method only
    WebViewOnly, // Use Android WebView component to decrypt signature
    DefaultThenWebView // Use the default decryptor first; if cannot decrypt then fall back to WebView
}
