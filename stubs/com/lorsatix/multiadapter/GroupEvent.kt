// Stand-in for multiadapter (com.lorsatix.multiadapter), which no registry serves: only the members this library calls.
package com.lorsatix.multiadapter

/** Marker for events raised by list items (button clicks, text, quick replies...). */
interface GroupEvent
