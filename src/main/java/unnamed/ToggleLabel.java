package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row showing one of two texts; choosing it swaps the texts, then runs the given behavior.
 */
public final class ToggleLabel extends TextLabel2 {
    private int shown;
    private int other;
    private Behavior action;

    public ToggleLabel(LocalizedStrings strings, int shownIdx, int otherIdx, Graphics g, Behavior behavior) {
        super(strings, shownIdx, g, null);
        this.shown = shownIdx;
        this.other = otherIdx;
        this.action = behavior;
        this.behavior = new Behavior() {
            public final void execute() {
                int i = shown;
                shown = other;
                other = i;
                setIndex(shown);
                action.execute();
            }

            public final boolean isActive() {
                return action.isActive();
            }
        };
    }
}
