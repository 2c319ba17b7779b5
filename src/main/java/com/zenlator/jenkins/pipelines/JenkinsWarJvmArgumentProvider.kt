package com.zenlator.jenkins.pipelines

import org.gradle.api.file.RegularFileProperty
import org.gradle.api.tasks.InputFile
import org.gradle.process.CommandLineArgumentProvider

/**
 * Hands the test JVM `-Djth.jenkins-war.path=<war>`, the Jenkins the test harness runs.
 */
abstract class JenkinsWarJvmArgumentProvider : CommandLineArgumentProvider {
  @get:InputFile
  abstract val warFile: RegularFileProperty

  override fun asArguments() = listOf("-Djth.jenkins-war.path=${warFile.get().asFile.absolutePath}")
}
