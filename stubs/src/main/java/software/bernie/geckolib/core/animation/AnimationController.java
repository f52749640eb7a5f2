// Plain stand-in for GeckoLib's AnimationController (not the real API): only what Night Follower calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/**
 * One animation channel. Each frame the handler (or a running triggered animation) picks a RawAnimation;
 * the controller keeps when it started and, from the stage lengths, which stage is current.
 */
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final int transitionLength;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation triggeredAnimation;
    private String lastTriggered;
    private RawAnimation currentRawAnimation;
    private double startTick;
    private double now;
    private boolean stopped = true;
    private boolean needsAnimationReload;
    private boolean restart;
    private ToDoubleFunction<String> lengths = n -> 20.0;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public String getName() {
        return name;
    }

    /** Queues a registered triggerable animation; it plays on the next frame, ahead of the handler. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        lastTriggered = animName;
        return true;
    }

    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReload || restart || !animation.equals(currentRawAnimation)) {
            currentRawAnimation = animation;
            startTick = now;
            needsAnimationReload = false;
            restart = false;
        }
        stopped = false;
    }

    public void stop() {
        stopped = true;
        needsAnimationReload = true;
    }

    /** One frame: the triggered animation while it runs, else the handler's choice. */
    public void process(AnimationState<T> state, double tick, ToDoubleFunction<String> stageLengthTicks) {
        this.now = tick;
        this.lengths = stageLengthTicks;
        state.withController(this);
        if (handle(state) == PlayState.STOP || currentRawAnimation == null) stop();
    }

    private PlayState handle(AnimationState<T> state) {
        if (triggeredAnimation != null) {
            if (currentRawAnimation != triggeredAnimation) restart = true;
            setAnimation(triggeredAnimation);
            if (!hasAnimationFinished()) return PlayState.CONTINUE;
            triggeredAnimation = null;
            needsAnimationReload = true;
        }
        return stateHandler.handle(state);
    }

    /** The stage playing now, or null when stopped or every play-once stage has run out. */
    public String getCurrentAnimationName() {
        if (stopped || currentRawAnimation == null) return null;
        // The transition only delays stage timing here and no bones are blended, unlike GeckoLib,
        // which eases the bones into the new animation over these ticks.
        double elapsed = Math.max(0, now - startTick - transitionLength);
        for (RawAnimation.Stage s : currentRawAnimation.getAnimationStages()) {
            if (s.loopType() != RawAnimation.LoopType.PLAY_ONCE) return s.animationName();
            double len = lengths.applyAsDouble(s.animationName());
            if (elapsed < len) return s.animationName();
            elapsed -= len;
        }
        return null;
    }

    public boolean hasAnimationFinished() {
        return getCurrentAnimationName() == null;
    }

    /** e.g. "main=animation.night_follower.walk (last triggered: scream)". */
    public String describe() {
        String cur = getCurrentAnimationName();
        return name + "=" + (cur == null ? "none" : cur)
                + (triggeredAnimation != null ? " [triggered]" : "")
                + " (last triggered: " + (lastTriggered == null ? "none" : lastTriggered) + ")";
    }
}
