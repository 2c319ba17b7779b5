package com.zenlator.jenkins.pipelines

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.plugins.jvm.JvmTestSuiteTarget
import org.gradle.api.provider.Provider

/**
 * Per-target configuration. Hands each target's `testTask`
 * over to [TestTaskConfigureAction] for the actual test-task wiring.
 */
internal class TestSuiteTargetConfigureAction(
  private val project: Project,
  private val jenkinsExt: JenkinsTestSuiteExtension,
  private val plugin: Shared_library_gradle,
  private val peerLibraryEntries: Provider<List<SharedLibraryEntry>>
) : Action<JvmTestSuiteTarget> {
  override fun execute(target: JvmTestSuiteTarget) {
    // configure() is lazy, so the action runs only if the test task is realized.
    target.testTask.configure(TestTaskConfigureAction(project, jenkinsExt, plugin, peerLibraryEntries))
  }
}
