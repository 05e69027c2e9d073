package gesture

/** Marks a touch screen that takes the edge swipes itself (the system back gesture stays). */
interface EdgeGestureTarget
