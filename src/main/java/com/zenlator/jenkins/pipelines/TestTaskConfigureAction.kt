package com.zenlator.jenkins.pipelines

import gradle.kotlin.dsl.accessors._8e68eebb344e7e943375366304e83e1d.test
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.testing.Test
import org.gradle.kotlin.dsl.assign
import org.gradle.kotlin.dsl.named
import org.gradle.kotlin.dsl.newInstance

/**
 * Per-`test`-task configuration: registers the [SharedLibrariesArgumentProvider] (self + peer entries)
 * and, when [JenkinsTestSuiteExtension.useTestHarness] is enabled, wires up the runtime for the
 * Jenkins-test-harness suite (out-dir wiring, classpath, system properties).
 */
internal class TestTaskConfigureAction(
  private val project: Project,
  private val jenkinsExt: JenkinsTestSuiteExtension,
  private val plugin: Shared_library_gradle,
  private val peerLibraryEntries: Provider<List<SharedLibraryEntry>>
) : Action<Test> {
  override fun execute(testTask: Test) {
    val syncTask = project.tasks.named<SyncSharedLibrarySource>("syncSharedLibrarySource")
    val selfLibraryEntry = syncTask
      .flatMap(SelfLibraryDirTransformer)
      .map(SelfLibraryEntryTransformer(plugin))
    // The entry argument provider is registered even when the Jenkins test harness is off.
    val sharedArgs = project.objects.newInstance<SharedLibrariesArgumentProvider>().apply {
      // Both inputs stay lazy, so this runs only when the provider is queried.
      entries.assign(selfLibraryEntry.zip(peerLibraryEntries, SelfLibraryEntryZipper))
      // Source directories of the own library and of the peer libraries.
      sourceDirectories.from(syncTask.flatMap(SyncSourceDirectoryTransformer))
      sourceDirectories.from(plugin.peerLibrarySourceFiles)
    }
    testTask.jvmArgumentProviders.add(sharedArgs)
    // An unset flag counts as disabled. Returning here skips only the harness wiring, because the
    // shared-library arguments were already added.
    if (!jenkinsExt.useTestHarness.getOrElse(false)) {
      return
    }
    // Each test task gets its own directory, for example "jenkins-for-test/integrationTest", so
    // different suites never share Jenkins state.
    val suiteJenkinsDir = project.layout.buildDirectory.dir("jenkins-for-test/${testTask.name}")
    // This only orders the tasks and does not add a dependency on `test`.
    testTask.mustRunAfter(project.tasks.test)
    testTask.usesService(plugin.jenkinsTestSuiteService)
    testTask.jvmArgumentProviders.add(
      project.objects.newInstance<BuildDirJvmArgumentProvider>().apply {
        dir.assign(suiteJenkinsDir)
      }
    )
    // Register the suite's Jenkins directory as a task output.
    testTask.outputs.dir(suiteJenkinsDir)
    testTask.classpath += plugin.files(plugin.hpiFiles)
    testTask.classpath += plugin.files(plugin.groovyAllRuntime)
    // All forks of this task would share the one suiteJenkinsDir, so forking is limited to a
    // single JVM.
    testTask.maxParallelForks = 1
    testTask.maxHeapSize = "2g"
    // Kill the JVM on OOM.
    testTask.jvmArgs("-XX:+ExitOnOutOfMemoryError", "-XX:+UseG1GC")
    // Open JDK packages for reflective access.
    testTask.jvmArgs(
      "--add-opens=java.base/java.util=ALL-UNNAMED",
      "--add-opens=java.base/java.lang=ALL-UNNAMED",
      "--add-opens=java.base/java.lang.reflect=ALL-UNNAMED",
      "--add-opens=java.base/java.text=ALL-UNNAMED",
      "--add-opens=java.base/java.util.concurrent=ALL-UNNAMED",
      "--add-opens=java.desktop/java.awt=ALL-UNNAMED"
    )
    testTask.jvmArgumentProviders.add(
      project.objects.newInstance<JenkinsWarJvmArgumentProvider>().apply {
        warFile.fileProvider(plugin.jenkinsWarFile)
      }
    )
  }
}
