/*
 * Describes one voice effect with a fixed label, drawable and SDK effect number. It also has two
 * flags, premium and downloaded, that can change after the Effect is created. getDefaultEffects
 * builds a new list on each call, so a caller can change the flags on its own list without
 * touching any other.
 */
package com.ixtatra.funnyvoice.obj;

import com.ixtatra.funnyvoice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice effect of the list. typeSound is the effect's number in the voice-changer SDK.
 */
public class Effect {
    private final String name;
    private final int imageId;
    private final int typeSound;
    private boolean premium;
    /**
     * Starts false and only setDownloaded changes it.
     */
    private boolean downloaded;

    public Effect(String name, int imageId, int typeSound, boolean premium) {
        this.name = name;
        this.imageId = imageId;
        this.typeSound = typeSound;
        this.premium = premium;
    }

    /**
     * "Normal" comes first: it is saved as a plain copy of the audio.
     */
    public static List<Effect> getDefaultEffects() {
        List<Effect> effects = new ArrayList<>();
        effects.add(new Effect("Normal", R.drawable.ic_effect_normal, 0, false));
        effects.add(new Effect("Chipmunk", R.drawable.ic_effect_chipmunk, 1, false));
        effects.add(new Effect("Monster", R.drawable.ic_effect_monster, 2, false));
        // Echo and Robot are the only premium effects of the default list.
        effects.add(new Effect("Echo", R.drawable.ic_effect_echo, 3, true));
        effects.add(new Effect("Robot", R.drawable.ic_effect_robot, 4, true));
        return effects;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public int getTypeSound() {
        return typeSound;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
