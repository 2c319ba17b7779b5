package com.zenlator.jenkins.pipelines

import org.gradle.api.provider.Property

/**
 * The `jenkins { }` block of a test suite.
 */
interface JenkinsTestSuiteExtension {
  /** Runs the suite on the Jenkins test harness. */
  val useTestHarness: Property<Boolean>
}
