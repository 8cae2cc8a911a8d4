/*
 * Renders a config Property through Compose by way of a pluggable lookup. Each nested class is a
 * key type: its visualize asks the companion registry for the implementation stored under its own
 * class and forwards the property to it. The registry is one map shared by every visualizer, so an
 * implementation must be registered before the matching composable runs, or that property renders
 * nothing.
 */
package org.melmevik.oneconfig.api.config.v1

import androidx.compose.runtime.Composable

interface Visualizer {
    /**
     * Being composable, this can only be invoked from inside another composable function.
     */
    @Composable
    fun visualize(prop: Property<*>)

    // Each built-in visualizer delegates to the implementation registered for its class, if any.
    class ButtonVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(ButtonVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class ColorVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(ColorVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class DropdownVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(DropdownVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class KeybindVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(KeybindVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class InfoVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(InfoVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class DraggableListVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(DraggableListVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class MultiSelectDropdownVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(MultiSelectDropdownVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class NumberVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(NumberVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class RadioVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(RadioVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    /**
     * For example, after register(SliderVisualizer::class.java, impl), calling
     * SliderVisualizer().visualize(p) ends up in impl.visualize(p).
     */
    class SliderVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(SliderVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class SwitchVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(SwitchVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class CheckboxVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(CheckboxVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    class TextVisualizer : Visualizer {
        @Composable
        override fun visualize(prop: Property<*>) = get(TextVisualizer::class.java)?.visualize(prop) ?: Unit
    }

    companion object {
        /**
         * Keyed by the nested visualizer class, not by property type; each key holds at most one
         * implementation.
         */
        private val registry = HashMap<Class<out Visualizer>, Visualizer>()

        /**
         * Registering again for the same class replaces the earlier implementation, so the last
         * registration wins.
         */
        fun register(cls: Class<out Visualizer>, impl: Visualizer) {
            registry[cls] = impl
        }

        /**
         * Returns null when nothing was registered for the class; the nested visualizers turn that
         * into Unit and emit no UI.
         */
        fun get(cls: Class<out Visualizer>): Visualizer? {
            return registry[cls]
        }
    }
}
