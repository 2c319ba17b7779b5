package com.zenlator.jenkins.pipelines

import java.util.function.BiFunction

import org.gradle.api.artifacts.Configuration
import org.gradle.api.artifacts.component.ModuleComponentIdentifier
import org.gradle.api.artifacts.component.ProjectComponentIdentifier
import org.gradle.api.artifacts.result.ResolvedArtifactResult

/**
 * Combines the resolved peer-library artifacts with the user-declared peer dependency specs into
 * [SharedLibraryEntry] values. Resolved artifacts are matched to specs by the identifier of the
 * component that owns them.
 */
internal class PeerLibraryEntryCombiner(
  private val configuration: Configuration
) : BiFunction<Set<ResolvedArtifactResult>, List<PeerLibrarySpec>, List<SharedLibraryEntry>> {
  /**
   * Duplicate spec identifiers keep the last spec. Reading allComponents resolves the
   * configuration.
   */
  override fun apply(
    artifacts: Set<ResolvedArtifactResult>,
    specs: List<PeerLibrarySpec>
  ): List<SharedLibraryEntry> {
    // Map a stable string identifier ("<group>:<module>" for external modules, "<projectPath>" for projects)
    // to the spec the user declared.
    val specByIdentifier = specs.associateBy { it.identifier.get() }
    // Map each resolved component that has module coordinates to its "<group>:<name>".
    val moduleVersionByComponent = configuration.incoming.resolutionResult.allComponents
      .filter { it.moduleVersion != null }
      .associate { it.id to "${it.moduleVersion!!.group}:${it.moduleVersion!!.name}" }
    // Each artifact becomes one entry, so a component with several artifacts yields several
    // entries with the same default name.
    return artifacts.map { artifact ->
      val id = artifact.id.componentIdentifier
      // Example: module "org.example:my-lib" becomes "org.example:my-lib", and project ":libs:foo"
      // becomes ":libs:foo".
      val componentIdentifier = when (id) {
        is ModuleComponentIdentifier -> "${id.group}:${id.module}"
        // Only the root project is identified by its module coordinates.
        is ProjectComponentIdentifier ->
          moduleVersionByComponent[id]?.takeIf { id.projectPath == ":" } ?: id.projectPath
        else -> id.displayName
      }
      // An artifact with no matching spec still produces an entry, built from defaults.
      val spec = specByIdentifier[componentIdentifier]
      // Default libraryName: the segment after the last colon of the identifier (artifactId for external modules,
      // project leaf for local projects). Falls back to the full identifier when that segment is empty.
      val defaultName = componentIdentifier.substringAfterLast(":").ifEmpty { componentIdentifier }
      // Example defaults: ":libs:foo" gives "foo", and ":" gives an empty segment, so the name
      // falls back to ":". An unset implicit counts as true.
      SharedLibraryEntry(
        name = spec?.libraryName?.getOrElse(defaultName) ?: defaultName,
        directory = artifact.file.absolutePath,
        implicit = spec?.implicit?.getOrElse(true) ?: true
      )
    }
  }
}
