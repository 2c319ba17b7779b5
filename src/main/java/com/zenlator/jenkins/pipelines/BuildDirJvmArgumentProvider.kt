package com.zenlator.jenkins.pipelines

import org.gradle.api.file.DirectoryProperty
import org.gradle.api.tasks.Internal
import org.gradle.process.CommandLineArgumentProvider

/**
 * Hands the test JVM `-DbuildDirectory=<dir>`, where the Jenkins test harness keeps its state.
 */
abstract class BuildDirJvmArgumentProvider : CommandLineArgumentProvider {
  @get:Internal
  abstract val dir: DirectoryProperty

  override fun asArguments() = listOf("-DbuildDirectory=${dir.get().asFile.absolutePath}")
}
