// The start: Gradle's part for a library dir; runs the named tasks, prints test tasks' JVM args.
import java.io.File
import kotlin.system.exitProcess
import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.tasks.testing.Test
import org.gradle.testfixtures.ProjectBuilder

/** A project for [dir] under [parent], with its `build.gradle` applied and marked configured. */
fun configuredProject(dir: File, parent: Project? = null): Project {
  val project = ProjectBuilder.builder().withProjectDir(dir).withName(dir.name).withParent(parent).build()
  project.apply(mapOf("from" to File(dir, "build.gradle")))
  (project as ProjectInternal).state.run { toBeforeEvaluate(); toEvaluate(); toAfterEvaluate(); configured() }
  return project
}

/** Runs the actions of the task [name], as Gradle would when executing it. */
fun Project.runActions(name: String) = tasks.getByName(name).apply { actions.forEach { it.execute(this) } }

fun main(args: Array<String>) {
  val project = configuredProject(File(args[0]).absoluteFile)
  args.drop(1).forEach { project.runActions(it) }
  project.tasks.withType(Test::class.java).forEach { println("${it.name}: ${it.allJvmArgs}") }
  exitProcess(0) // Gradle's worker threads would keep the JVM alive.
}
