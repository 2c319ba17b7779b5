// Stand-in for Gradle's Kotlin DSL extensions (shipped only with Gradle): the ones this plugin calls.
package org.gradle.kotlin.dsl

import org.gradle.api.Task
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.TaskProvider

fun <T> Property<T>.assign(value: Provider<out T>) = set(value)

fun <T> ListProperty<T>.assign(value: Provider<out Iterable<T>>) = set(value)

inline fun <reified T : Task> TaskContainer.named(name: String): TaskProvider<T> = named(name, T::class.java)

inline fun <reified T> ObjectFactory.newInstance(): T = newInstance(T::class.java)
