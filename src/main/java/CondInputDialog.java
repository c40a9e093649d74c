/*
 * Builds a modal dialog for one cut-off condition and reports the user's choice back to the
 * MatrixViewer. An existing condition string is split into its relation and value to fill the
 * controls. The controls are a relation choice (or a fixed relation label), a value field and an
 * Active checkbox. OK sends the relation, the value text and the active state through
 * boss.setCondition, but only if the value parses as a number. Delete calls boss.delCondition, and
 * both actions close the dialog. Cancel and the window's close button only close it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

/**
 * Asks for a cut-off condition "Data <relation> <value>" of one data table column and hands it to
 * the MatrixViewer. Without relFlag the relation is fixed to GLBX.LE and the value is a row count.
 */
public class CondInputDialog extends Dialog {

    MatrixViewer boss;

    boolean relFlag;

    Choice relChoice;

    TextField valField;

    Checkbox activeBox;

    Label noteLabel;

    Button okButton;

    Button delButton;

    Button cancelButton;

    public CondInputDialog(MatrixViewer _boss, String title, String condstr,
            boolean state, boolean _relFlag) {
        super(_boss, title, true);
        boss = _boss;
        relFlag = _relFlag;
        // When no condition is given, the dialog opens with relation LE and an empty value field.
        int relation = GLBX.LE;
        String valstr = "";
        // condstr is the cut-off label "Data <relation> <value>", or GLBX.NO_COND_STR.
        if (!condstr.equals(GLBX.NO_COND_STR)) {
            // The tokens are split at whitespace: the first ("Data") is skipped, the second is
            // looked up in GLBX.COND_STR, and the third becomes the value, so "Data <rel> 5" fills
            // in "5". A relation string that matches no entry leaves LE.
            StringTokenizer st = new StringTokenizer(condstr);
            st.nextToken();
            String relstr = st.nextToken();
            for (int i = 0; i < GLBX.COND_STR.length; i++) {
                if (GLBX.COND_STR[i].equals(relstr)) {
                    relation = i;
                }
            }
            valstr = st.nextToken();
        }
        this.setLayout(new BorderLayout(0, 0));
        Panel cpanel = new Panel(new FlowLayout());
        cpanel.add(new Label("Data"));
        relChoice = new Choice();
        for (int i = 0; i < GLBX.COND_STR.length; i++) {
            relChoice.add(GLBX.COND_STR[i]);
        }
        relChoice.select(relation);
        if (relFlag) {
            cpanel.add(relChoice);
        } else {
            // Without relFlag the user sees only the LE relation text and cannot change it.
            cpanel.add(new Label(GLBX.COND_STR[GLBX.LE]));
        }
        valField = new TextField(valstr, 10);
        cpanel.add(valField);
        activeBox = new Checkbox("Active", state);
        cpanel.add(activeBox);
        this.add("North", cpanel);
        // The label starts empty and shows a note only after an OK with a value that is not a
        // number.
        noteLabel = new Label("");
        this.add("Center", noteLabel);
        Panel bpanel = new Panel(new FlowLayout());
        okButton = new Button("OK");
        delButton = new Button("Delete");
        cancelButton = new Button("Cancel");
        bpanel.add(okButton);
        bpanel.add(delButton);
        bpanel.add(cancelButton);
        this.add("South", bpanel);
        SymAction lSymAction = new SymAction();
        okButton.addActionListener(lSymAction);
        delButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent event) {
                dispose();
            }
        });
        this.pack();
    }

    /**
     * One listener serves all three buttons and tells them apart by the event source.
     */
    class SymAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == okButton) {
                okButton_Action();
            } else if (object == delButton) {
                // Delete removes the condition whatever the fields hold, so no check of the value
                // is needed.
                boss.delCondition();
                dispose();
            } else if (object == cancelButton) {
                dispose();
            }
        }

    }

    /**
     * A value that is not a number keeps the dialog open with a note in it.
     */
    void okButton_Action() {
        String valstr = valField.getText().trim();
        try {
            // The parse result is thrown away and only the trimmed text is passed on, so "1e3"
            // reaches setCondition exactly as typed.
            Double.valueOf(valstr);
        } catch (NumberFormatException e) {
            noteLabel.setText("Please enter a number.");
            return;
        }
        // Without relFlag the relation is always LE, whatever index the hidden choice holds.
        int relation = relFlag ? relChoice.getSelectedIndex() : GLBX.LE;
        boss.setCondition(relation, valstr, activeBox.getState());
        dispose();
    }
}
