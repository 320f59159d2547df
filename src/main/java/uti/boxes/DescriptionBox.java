/*
 * Shows accumulated text in a read-only text area inside a modal box, growing the area as text
 * arrives and recentering the box after each addition.
 */
package uti.boxes;

import java.awt.Color;
import java.awt.Component;
import java.awt.TextArea;

public class DescriptionBox extends ModalBox {

    static final long serialVersionUID = 1;

    TextArea info = new TextArea("", 1, 60, TextArea.SCROLLBARS_NONE);
    String text;

    public DescriptionBox(Component parent, String title) {
        super(parent, title);

        info.setEditable(false);
        info.setBackground(new Color(255, 204, 102));
        varPanel.add(info);
    }

    public void tell(String s) {
        int position = -1;
        int counter = 1;

        info.append(s);
        text += s;

        // The row count is one plus every newline seen so far, e.g. "a\nb\n" gives 3 rows.
        while ((position = text.indexOf('\n', position + 1)) != -1)
            counter++;

        info.setRows(counter);
        setPosSize(-1);
    }
}
