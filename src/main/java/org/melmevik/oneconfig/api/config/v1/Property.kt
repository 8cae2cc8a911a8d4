package org.melmevik.oneconfig.api.config.v1

/** Holds one value, which a visualizer reads and a control may set. */
class Property<T>(var value: T)
