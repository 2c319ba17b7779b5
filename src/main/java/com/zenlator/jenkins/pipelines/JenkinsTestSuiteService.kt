package com.zenlator.jenkins.pipelines

import org.gradle.api.services.BuildService
import org.gradle.api.services.BuildServiceParameters

/**
 * Used by one harness test task at a time.
 */
abstract class JenkinsTestSuiteService : BuildService<BuildServiceParameters.None>
