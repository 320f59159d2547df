/*
 * Turns the message box into a Yes/No question by adding a No button and relabelling the inherited
 * Ok button.
 */
package uti.boxes;

import java.awt.Button;
import java.awt.Component;

public class QueryBox extends MessageBox {

    static final long serialVersionUID = 1;

    /**
     *  @param text must be single UNIX styled lines separated by '\n'
     */
    public QueryBox(Component parent, String title, String text) {
        super(parent, title, text);

        Button noButton = new Button("No");
        noButton.addActionListener(this);
        noButton.setActionCommand("No");
        buttonPanel.add(noButton);

        // Index 0 is the Ok button that ModalBox adds first; its new action command makes
        // actionPerformed close the box with BOX_YES.
        Button yesButton = (Button) buttonPanel.getComponent(0);
        if (yesButton != null) {
            yesButton.setLabel("Yes");
            yesButton.setActionCommand("Yes");
        }
    }
}
