/*
 * Draws a list entry with its text centered in a box that starts at half the screen width,
 * highlighted when it is the selected item of its containing list.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class SelectableItem extends Item {
    /**
     * Shadows the inherited owner: this one is the screen, used for screenWidth, while super.owner
     * is the list that tracks selection.
     */
    private Screen owner;

    SelectableItem(Screen parent, String text, Font font) {
        super(0, text, font);
        owner = parent;
    }

    public final void paint(Graphics g) {
        if (super.owner.getSelectedItem() == this) {
            // Selected in an active list: blue box with white text. Selected in an inactive list:
            // white box, then black text like unselected items.
            if (super.owner.selectable) {
                g.setColor(0x3296d4);
                g.fillRect(owner.screenWidth / 2, y + 1, width, height - 1);
                g.setColor(0xffffff);
                g.drawString(text, owner.screenWidth / 2 + width / 2, y + (height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
                return;
            }
            g.setColor(0xffffff);
            g.fillRect(owner.screenWidth / 2, y + 1, width, height - 1);
        }
        g.setColor(0);
        g.drawString(text, owner.screenWidth / 2 + width / 2, y + (height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
    }

    public final void paintOverlay(Graphics g, int clipOffset) {
    }
}
