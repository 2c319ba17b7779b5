package com.zenlator.jenkins.pipelines

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider

/**
 * The synced library directory as the sync's output, so whoever reads it runs after the sync.
 */
internal object SyncSourceDirectoryTransformer : Transformer<Provider<Directory>, SyncSharedLibrarySource> {
  override fun transform(task: SyncSharedLibrarySource): Provider<Directory> = task.libraryDirectory
}
