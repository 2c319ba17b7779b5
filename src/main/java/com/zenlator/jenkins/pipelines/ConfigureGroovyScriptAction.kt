package com.zenlator.jenkins.pipelines

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.tasks.compile.GroovyCompile

/**
 * Wires the generated Groovy imports config as the configuration script for a [GroovyCompile] task.
 */
internal class ConfigureGroovyScriptAction(
  private val groovyCompile: GroovyCompile,
  private val plugin: Shared_library_gradle
) : Action<Task> {
  override fun execute(task: Task) {
    // singleFile fails unless the generating task declares exactly one output file, so that task
    // must keep a single output.
    groovyCompile.groovyOptions.configurationScript = plugin
      .generateGroovyImportsConfig
      .get()
      .outputs
      .files
      .singleFile
  }
}
