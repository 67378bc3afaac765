/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the application base class.
 */
package org.holoeverywhere.app;

public class Application extends android.app.Application {
}
