package org.jsoup.safety;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;

/**
 * Copies an element tree into a destination element, keeping only what the cleaner's a accepts.
 * Each source node that is not copied adds one to b.
 */
final class a_2 implements NodeVisitor {
	
	final Cleaner a;
	int b; 
	private final Element c;
	/**
	 * Current destination parent. head descends into it and tail pops back out, so it always
	 * mirrors the source depth among the kept elements.
	 */
	private Element d; 

	a_2(final Cleaner cleaner, final Element root,
			final Element destination) {
		this.a = cleaner;

		this.b=0;
		
		this.c = root;
		this.d = destination;
	}

	/**
	 * コピーするかしないかの判定。
	 */
	public void head(Node source, int depth) {

		if (source instanceof Element) {
			final Element sourceEl = (Element) source;

			if (a.a.a(sourceEl.tagName())) {

				// meta.a is the copy to append, and meta.b is added to the count of dropped items
				// for this element.
				b meta = a.a(sourceEl);
				Element destChild = meta.a;
				d.appendChild(destChild);

				b += meta.b;
				d = destChild;
			} else if (source != c) { 
				b++;
			}
		} else if (source instanceof TextNode) {
			final TextNode sourceText = (TextNode) source;

			// Text is copied whole, including its whitespace, and keeps the source base URI.
			TextNode destText = new TextNode(sourceText.getWholeText(),
					source.baseUri());
			d.appendChild(destText);
		} else {
			// Any other node type, such as a comment or data node, is dropped and counted.
			b++;
		}
	}

	public void tail(Node source, int depth) {
		// This test must match the one in head. Otherwise d pops for an element that never
		// descended and the stack goes out of step.
		if (source instanceof Element && a.a.a(source.nodeName())) { 
			d = d.parent(); // would have descended, so pop
									// destination stack
		}
	}

}
