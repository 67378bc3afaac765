/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: names the addons of an activity.
 */
package org.holoeverywhere.addon;

public @interface Addons {
    Class<?>[] value();
}
