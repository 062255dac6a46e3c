package br.com.pelnerix.tomada.interruptor;

public class Main {

  public Main() {
  }

  public static void main(String[] args) {
    // CHECA PARAMETROS
    if (args.length < 3) {
      System.err.println("Para utilizar o interruptor voce precisa informar 3 parametros: email, senha e a porta onde o Arduino esta instalado.");
      System.exit(99);
    }
    // checa email informado
    if (!args[0].contains("@") || args[0].trim().length() < 10) {
      System.err.println("Voce deve informar o email que utilizou para cadastrar seu interruptor virtual.");
      System.exit(99);
    }
    // checa senha informada
    if (args[1].trim().length() < 2) {
      System.err.println("Voce deve informar a senha que utilizou para cadastrar seu interruptor virtual.");
      System.exit(99);
    }
    // checa porta onde esta localizado o arduino
    if (args[2].trim().length() < 4) {
      System.err.println("Voce deve informar a porta onde esta instalado o Arduino na sua maquina.");
      System.exit(99);
    }
    // cria um chaveador para controlar o interruptor
    Chaveador chave = new Chaveador(args[0], args[1], args[2]);
    // inicia chaveador
    chave.start();
  }
}
