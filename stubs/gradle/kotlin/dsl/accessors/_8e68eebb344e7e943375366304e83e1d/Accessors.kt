// Stand-in for the accessor Gradle's Kotlin DSL generates for the `test` task.
package gradle.kotlin.dsl.accessors._8e68eebb344e7e943375366304e83e1d

import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.testing.Test

val TaskContainer.test: TaskProvider<Test>
  get() = named("test", Test::class.java)
