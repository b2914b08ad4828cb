// Stand-in for the TableView library's SortStateViewProviders
// (de.codecrafters.tableview.toolkit), which no registry serves: the arrow shown next to the
// sorted column's header; brightArrows draws white triangles (for dark headers), none for an
// unsorted column.
package de.codecrafters.tableview.toolkit;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

public final class SortStateViewProviders {

    /** Gives the sort-state drawable: direction 1 ascending, -1 descending, 0 not sorted. */
    public interface SortStateViewProvider {
        Drawable getSortStateDrawable(int direction);
    }

    private SortStateViewProviders() {
    }

    public static SortStateViewProvider brightArrows() {
        return new SortStateViewProvider() {
            @Override
            public Drawable getSortStateDrawable(int direction) {
                if (direction == 0) return null;
                Path triangle = new Path();
                if (direction > 0) {
                    triangle.moveTo(0, 10);
                    triangle.lineTo(5, 0);
                    triangle.lineTo(10, 10);
                } else {
                    triangle.moveTo(0, 0);
                    triangle.lineTo(5, 10);
                    triangle.lineTo(10, 0);
                }
                triangle.close();
                ShapeDrawable arrow = new ShapeDrawable(new PathShape(triangle, 10, 10));
                arrow.getPaint().setColor(Color.WHITE);
                arrow.setIntrinsicWidth(24);
                arrow.setIntrinsicHeight(24);
                return arrow;
            }
        };
    }
}
