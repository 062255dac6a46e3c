package br.com.pelnerix.tomada.interruptor;

/**
 * O webservice retorna uma String que tera os valores do status e da posicao do
 * interruptor virtual no formato <N>|<N>. Essa classe interpreta e guarda essas
 * informacoes.
 */
public class Resposta {

    private Status status;
    private PosicaoChave posicaoChave;

    public Resposta(Status status, PosicaoChave posicao) {
        setPosicaoChave(posicao);
        setStatus(status);
    }

    public static Resposta getResposta(String retorno) {
        // Consistencia a String retornada pelo WebService
        if (!retorno.contains("|") || retorno.trim().length() < 3) {
            throw new IllegalArgumentException("O valor a ser informado deve seguir o padrão <inteiro>|<inteiro>");
        }
        retorno = retorno.trim();
        // separa a String caractere a caractere
        String[] dados = retorno.split("|");

        // carrega status do retorno do webservice
        Status status = Status.ERRO;
        // carrega posicao do interruptor virtual
        PosicaoChave posicao = PosicaoChave.DESLIGADO;

        if (dados[0].equals("0")) {
            status = Status.ERRO;
        } else if (dados[0].equals("1")) {
            status = Status.OK;
        }

        if (dados[2].equals("0")) {
            posicao = PosicaoChave.DESLIGADO;
        } else if (dados[2].equals("1")) {
            posicao = PosicaoChave.LIGADO;
        }

        return new Resposta(status, posicao);

    }

    /**
     * Status OK ou ERRO
     */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public PosicaoChave getPosicaoChave() {
        return posicaoChave;
    }

    public void setPosicaoChave(PosicaoChave posicaoChave) {
        this.posicaoChave = posicaoChave;
    }

    public enum Status {

        OK(1, "OK"), ERRO(0, "ERRO");
        private int codigo;
        private String descricao;

        private Status(int codigo, String descricao) {
            this.codigo = codigo;
            this.descricao = descricao;
        }

        public int getCodigo() {
            return codigo;
        }

        public String getDescricao() {
            return descricao;
        }
    }

    public enum PosicaoChave {

        LIGADO(1, "Ligado"), DESLIGADO(0, "Desligado");
        private int codigo;
        private String descricao;

        private PosicaoChave(int codigo, String descricao) {
            this.codigo = codigo;
            this.descricao = descricao;
        }

        public int getCodigo() {
            return codigo;
        }

        public String getDescricao() {
            return descricao;
        }
    }
}
