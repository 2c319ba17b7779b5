package org.example

class Greeter {}
