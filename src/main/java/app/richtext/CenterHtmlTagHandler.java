/*
 * Handles the HTML tags that Html passes to a TagHandler. ul, ol and dd open a nesting level, and
 * a closing li turns the item into a bullet or numbered paragraph indented by depth. code and
 * center wrap their text in a monospace or centered span. Nesting is tracked in two parallel
 * stacks kept across calls: tagStack holds list kinds, and indexStack holds each outer list's
 * running number. code and center place a zero-length marker span at the opening tag, which
 * applySpan later finds and replaces.
 */
package app.richtext;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class CenterHtmlTagHandler implements Html.TagHandler{

    /**
     * Number of li items closed so far in the innermost list; the next numbered item shows
     * listIndex + 1.
     */
    public int listIndex = 0;
    /**
     * Open list tags with the innermost last; its size is the nesting depth used for indentation.
     */
    public final Vector<String> tagStack = new Vector<>();
    private final Vector<Integer> indexStack = new Vector<>();

    /**
     * Empty marker types; only their class is used to find where a code or center tag opened.
     */
    public static class CenterSpan {
    }

    public static class CodeSpan {
    }

    /**
     * 标签处理
     *
     * @param tag 标签，ul，ol
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable content, XMLReader reader) {

        if (opening) {
            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd")) {
                tagStack.add(tag);
                // Each nested list starts its own count; the parent's count is saved and restored
                // on close.
                indexStack.add(listIndex);
                listIndex = 0;
                return;
            } else if (tag.equalsIgnoreCase("code")) {
                Object obj = new CodeSpan();
                int len = content.length();
                content.setSpan(obj, len, len, Spanned.SPAN_MARK_MARK);// 打开标签，设置一个标记
                return;
            } else if (tag.equalsIgnoreCase("center")) {
                Object obj = new CenterSpan();
                int len = content.length();
                content.setSpan(obj, len, len, Spanned.SPAN_MARK_MARK);// 打开标签，设置一个标记
                return;
            }
        } else {
            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol") || tag.equalsIgnoreCase("dd")) {
                tagStack.remove(tag);
                // Restores the enclosing list's count, or 0 at top level.
                listIndex = indexStack.isEmpty() ? 0 : indexStack.remove(indexStack.size() - 1);
                return;
            } else if (tag.equalsIgnoreCase("li")) {

                Object listSpan;
                int start;
                // An li outside any list is ignored.
                if (tagStack.isEmpty()) {
                    return;
                }
                if (tagStack.lastElement().equals("ul")) {
                    // After the newline is added, split drops the trailing empty piece, so the
                    // last piece is the item's own text. For example, "a\nitem" becomes
                    // "a\nitem\n" of length 7, with last piece "item" of length 4, so start = 7 -
                    // 4 - 1 = 2, the index of its first letter.
                    content.append("\n");
                    String[] split = content.toString().split("\n");
                    int lastIndex = split.length - 1;
                    start = content.length() - split[lastIndex].length() - 1;
                    // The gap grows by 15 per nesting level: 15 at depth 1 and 30 at depth 2.
                    listSpan = new BulletSpan(15 * tagStack.size());
                } else if (tagStack.lastElement().equals("ol")) {
                    listIndex++;
                    content.append("\n");
                    String[] split = content.toString().split("\n");
                    int lastIndex = split.length - 1;
                    start = content.length() - split[lastIndex].length() - 1;
                    // The number is inserted as text before the item, so the third item of a list
                    // reads "3. " followed by its content.
                    content.insert(start, listIndex + ". ");
                    listSpan = new LeadingMarginSpan.Standard(15 * tagStack.size());
                } else {
                    return;
                }
                // The span runs from the start of the item's line to the end of the content,
                // including the newline just appended.
                content.setSpan(listSpan, start, content.length(), 0);

            } else if (tag.equalsIgnoreCase("code")) {
                TypefaceSpan tfs = new TypefaceSpan("monospace");
                applySpan(content, CodeSpan.class, tfs, false);
            } else if (tag.equalsIgnoreCase("center")) {
                AlignmentSpan.Standard tfs = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                applySpan(content, CenterSpan.class, tfs, true);
            }
        }
    }

    /**
     * Walks the spans of the given kind from last to first and takes the first one flagged
     * SPAN_MARK_MARK, which is the most recently opened tag. It then swaps that marker for replace
     * over the text added since the tag opened. An empty range leaves no span. crlf appends a
     * newline first so a paragraph span such as the center alignment ends on a line break.
     */
    public final void applySpan(Editable content, Class kind, Object replace, boolean crlf) {
        Object spanMark = null; // 标记的标签对象
        // 找出标签
        Object kindMarks[] = content.getSpans(0, content.length(), kind);
        for (int i = kindMarks.length; i > 0; i--) {
            if (content.getSpanFlags(kindMarks[i - 1]) == Spannable.SPAN_MARK_MARK) { // 找打最近一对标签（SPAN_MARK_MARK是打开标签的标识）
                spanMark = kindMarks[i - 1];
                break;
            }
        }

        int start = content.getSpanStart(spanMark);
        int end = content.length();
        content.removeSpan(spanMark);
        if (start != end) {
            if (crlf) {
                content.append("\n");
                end += 1;
            }

            content.setSpan(replace, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
