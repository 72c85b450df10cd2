/*
 * Gives each item view of a RecyclerView a click listener as it attaches. Clicks are forwarded,
 * with the adapter position looked up at click time, to the listener set by
 * setOnItemClickListener.
 */
package pop.seight.launcher;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Reports a tap on an item of a RecyclerView with the item's adapter position. */
public class ItemClickSupport {
	public interface OnItemClickListener {
		void onItemClicked(RecyclerView recyclerView, int position, View v);
	}

	private OnItemClickListener listener;

	private ItemClickSupport(final RecyclerView recyclerView) {
		// Only views that attach after addTo get a listener, so call it before the list's first
		// layout.
		recyclerView.addOnChildAttachStateChangeListener(
				new RecyclerView.OnChildAttachStateChangeListener() {
					@Override
					public void onChildViewAttachedToWindow(View view) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The listener is read at click time, so it must be set before the
								// first tap.
								listener.onItemClicked(recyclerView,
										recyclerView.getChildAdapterPosition(v), v);
							}
						});
					}

					@Override
					public void onChildViewDetachedFromWindow(View view) {
					}
				});
	}

	public static ItemClickSupport addTo(RecyclerView recyclerView) {
		return new ItemClickSupport(recyclerView);
	}

	public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		return this;
	}
}
