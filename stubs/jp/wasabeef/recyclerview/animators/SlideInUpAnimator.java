/*
 * Stand-in, written for this app, for the SlideInUpAnimator of the recyclerview-animators library:
 * its served release is built for androidx and does not fit android.support.v7.widget.RecyclerView.
 * An item animator that slides added items up into place with the interpolator it is given;
 * removals, moves and changes stay DefaultItemAnimator's.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Here removed items fade out as in DefaultItemAnimator, unlike the library's SlideInUpAnimator,
 * which also slides them down by their height while fading.
 */
public class SlideInUpAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    public SlideInUpAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        holder.itemView.setTranslationY(holder.itemView.getHeight());
        holder.itemView.setAlpha(0);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        for (final RecyclerView.ViewHolder holder : pendingAdds) {
            final View view = holder.itemView;
            runningAdds.add(holder);
            view.animate().translationY(0).alpha(1).setDuration(getAddDuration())
                    .setInterpolator(interpolator).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            dispatchAddStarting(holder);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Also reached when the animation is cancelled.
                            view.animate().setListener(null);
                            view.setTranslationY(0);
                            view.setAlpha(1);
                            runningAdds.remove(holder);
                            dispatchAddFinished(holder);
                            if (!isRunning()) {
                                dispatchAnimationsFinished();
                            }
                        }
                    }).start();
        }
        pendingAdds.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        if (pendingAdds.remove(holder)) {
            holder.itemView.setTranslationY(0);
            holder.itemView.setAlpha(1);
            dispatchAddFinished(holder);
        }
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        while (!pendingAdds.isEmpty()) {
            endAnimation(pendingAdds.get(0));
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningAdds)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !runningAdds.isEmpty() || super.isRunning();
    }
}
