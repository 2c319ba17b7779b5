def call() {
  echo 'hello'
}
