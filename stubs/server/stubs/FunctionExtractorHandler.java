// Stand-in for the remote decipher-function extractor that RemoteDecryptorClient posts a player script
// to: finds the function NAME=function(a){a=a.split("");...;return a.join("")} in the posted script,
// folds the helper objects its body calls into it and answers {"fn": "<function source>"};
// 422 with {"error": ...} when the script has no such function.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class FunctionExtractorHandler implements HttpHandler {
    private static final Pattern FUNCTION = Pattern.compile(
            "[\\w$]+=function\\(([\\w$]+)\\)\\{\\1=\\1\\.split\\(\"\"\\);(.*?)return \\1\\.join\\(\"\"\\)\\}");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "text/plain", "POST a player script");
            return;
        }
        String script = new String(StubServer.body(exchange), StandardCharsets.UTF_8);
        try {
            String fn = extract(script);
            if (fn == null) {
                StubServer.send(exchange, 422, "application/json",
                        new JSONObject().put("error", "no decipher function").toString());
            } else {
                StubServer.send(exchange, 200, "application/json", new JSONObject().put("fn", fn).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String extract(String script) {
        Matcher m = FUNCTION.matcher(script);
        if (!m.find()) {
            return null;
        }
        String arg = m.group(1);
        String body = m.group(2);
        Set<String> helpers = new LinkedHashSet<>();
        Matcher call = Pattern.compile("([\\w$]+)\\.[\\w$]+\\(" + Pattern.quote(arg) + "\\b").matcher(body);
        while (call.find()) {
            helpers.add(call.group(1));
        }
        StringBuilder fn = new StringBuilder("function(").append(arg).append("){");
        for (String helper : helpers) {
            String definition = objectLiteral(script, helper);
            if (definition == null) {
                return null;
            }
            fn.append("var ").append(helper).append('=').append(definition).append(';');
        }
        return fn.append(arg).append('=').append(arg).append(".split(\"\");").append(body)
                .append("return ").append(arg).append(".join(\"\")}").toString();
    }

    /** The {...} that "var NAME=" assigns in the script, by matching braces. */
    private static String objectLiteral(String script, String name) {
        Matcher m = Pattern.compile("var " + Pattern.quote(name) + "=\\{").matcher(script);
        if (!m.find()) {
            return null;
        }
        int start = m.end() - 1;
        int depth = 0;
        for (int i = start; i < script.length(); i++) {
            char c = script.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return script.substring(start, i + 1);
            }
        }
        return null;
    }
}
