package com.zenlator.jenkins.pipelines

import java.io.Serializable

/**
 * One library handed to the test JVM.
 */
data class SharedLibraryEntry(val name: String, val directory: String, val implicit: Boolean) : Serializable
