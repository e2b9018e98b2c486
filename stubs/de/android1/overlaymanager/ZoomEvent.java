// Stand-in for de.android1.overlaymanager.ZoomEvent: the type of OnOverlayGestureListener.onZoom's
// argument. The code reads nothing from it, and this stand-in sends no zoom events.
package de.android1.overlaymanager;

public class ZoomEvent {
}
