/*
 * Checks a registry on Visualizer's companion that maps each built-in visualizer class to one
 * implementation, so drawing a built-in hands its property to whatever is registered for that
 * class. Each test runs composable code in a throwaway Composition whose applier builds no nodes.
 * The registry is emptied by reflection before every test, so registrations never carry over
 * between tests.
 */
package org.melmevik.oneconfig.api.config.v1

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame

class VisualizerTest {
    /**
     * Ignores every tree change, so composables can run with no UI behind them.
     */
    private object NoApplier : AbstractApplier<Unit>(Unit) {
        override fun insertTopDown(index: Int, instance: Unit) {}
        override fun insertBottomUp(index: Int, instance: Unit) {}
        override fun remove(index: Int, count: Int) {}
        override fun move(from: Int, to: Int, count: Int) {}
        override fun onClear() {}
    }

    private class Recorder : Visualizer {
        val seen = mutableListOf<Any?>()

        @Composable
        override fun visualize(prop: Property<*>) {
            // Only records the value; the built-ins test stores each class as its property's
            // value, so a recorder can tell which built-in reached it.
            seen += prop.value
        }
    }

    /**
     * Composes once and disposes straight away, so the visualize calls inside run during
     * setContent.
     */
    private fun compose(content: @Composable () -> Unit) =
        Composition(NoApplier, Recomposer(EmptyCoroutineContext)).apply { setContent(content) }.dispose()

    @BeforeTest
    fun clearRegistry() {
        // The field is read with a null receiver, so it must be static; clearing it gives each
        // test an empty registry.
        val field = Visualizer.Companion::class.java.getDeclaredField("registry").apply { isAccessible = true }
        (field.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun registeredImplementationReceivesEachPropertyDrawn() {
        val recorder = Recorder()
        Visualizer.register(Visualizer.SliderVisualizer::class.java, recorder)
        compose {
            Visualizer.SliderVisualizer().visualize(Property(1))
            Visualizer.SliderVisualizer().visualize(Property(2))
        }
        assertEquals(listOf<Any?>(1, 2), recorder.seen)
    }

    @Test
    fun eachBuiltInHandsToItsOwnRegistration() {
        val builtIns = Visualizer::class.java.declaredClasses.filter { Visualizer::class.java.isAssignableFrom(it) }
            .map { it.asSubclass(Visualizer::class.java) }
        // Counts every nested Visualizer subtype, so adding a built-in means changing 13.
        assertEquals(13, builtIns.size)
        val recorders = builtIns.associateWith { Recorder().also { r -> Visualizer.register(it, r) } }
        compose { builtIns.forEach { it.getDeclaredConstructor().newInstance().visualize(Property(it)) } }
        recorders.forEach { (cls, recorder) -> assertEquals(listOf<Any?>(cls), recorder.seen) }
    }

    @Test
    fun builtInWithNothingRegisteredDrawsNothing() {
        // Passes as long as nothing is thrown, since no assertion follows.
        compose { Visualizer.TextVisualizer().visualize(Property("text")) }
    }

    @Test
    fun secondRegisterReplacesTheFirst() {
        val first = Recorder()
        val second = Recorder()
        Visualizer.register(Visualizer.SwitchVisualizer::class.java, first)
        Visualizer.register(Visualizer.SwitchVisualizer::class.java, second)
        // Registering a class again keeps only the latest implementation.
        assertSame(second, Visualizer.get(Visualizer.SwitchVisualizer::class.java))
    }

    @Test
    fun getIsNullWhenNothingIsRegistered() {
        assertNull(Visualizer.get(Visualizer.ColorVisualizer::class.java))
    }
}
