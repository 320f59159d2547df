/*
 * Shows one text in a modal box with the inherited Ok button, at least 200 pixels wide and
 * centered.
 */
package uti.boxes;

import java.awt.Component;

public class MessageBox extends ModalBox {

    static final long serialVersionUID = 1;

    private Component textArea = null;

    public MessageBox(Component owner, String title, String text) {
        super(owner, title);
        textArea = createTextComponent(text);
        varPanel.add(textArea);
        setPosSize(200);
    }

    public void setText(String text) {
        if (textArea != null) {
            // The old component is swapped out rather than edited, because createTextComponent may
            // return a Label or a Panel of Labels.
            varPanel.remove(textArea);
            textArea = createTextComponent(text);
            varPanel.add(textArea);
            setPosSize(200);
        }
    }

}
