/*
 * Gives a child's outer edges with its margins included: horizontal edges when kind is 0, vertical
 * edges for any other kind. The raw edges come from the ViewBoundsProvider. Layout params other
 * than ItemLayoutParams fail the cast.
 */
package app.ui.layout;

import android.view.View;
import android.view.ViewGroup;

public final class EdgeMarginFunction implements ViewEdgeFunction {
    public final int kind;
    public final ViewBoundsProvider provider;

    public EdgeMarginFunction(ViewBoundsProvider provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public int getEnd(View view) {
        // The end adds the margin. For example, right 200 with rightMargin 8 gives 208.
        switch (this.kind) {
            case 0: {
                ViewGroup.MarginLayoutParams params = (ItemLayoutParams) view.getLayoutParams();
                return this.provider.getRight(view) + params.rightMargin;
            }
            default: {
                ViewGroup.MarginLayoutParams params = (ItemLayoutParams) view.getLayoutParams();
                return this.provider.getBottom(view) + params.bottomMargin;
            }
        }
    }

    @Override
    public int getStart(View view) {
        // The start subtracts the margin. For example, left 40 with leftMargin 8 gives 32, and top
        // 0 with topMargin 4 gives -4.
        switch (this.kind) {
            case 0: {
                ViewGroup.MarginLayoutParams params = (ItemLayoutParams) view.getLayoutParams();
                return this.provider.getLeft(view) - params.leftMargin;
            }
            default: {
                ViewGroup.MarginLayoutParams params = (ItemLayoutParams) view.getLayoutParams();
                return this.provider.getTop(view) - params.topMargin;
            }
        }
    }
}
