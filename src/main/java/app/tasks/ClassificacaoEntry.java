package app.tasks;

/**
 * The five tabs of the football screen, in the order render reads by ordinal(): today's games,
 * tomorrow's games, then the Brasileirão, Copa do Brasil and Libertadores tables. title heads the
 * list, subtitle leads the header line.
 */
public enum ClassificacaoEntry {
    JOGOS_HOJE("Jogos de hoje", "Agenda do dia"),
    JOGOS_AMANHA("Jogos de amanhã", "Agenda de amanhã"),
    BRASILEIRAO("Brasileirão", "Tabela"),
    COPA_DO_BRASIL("Copa do Brasil", "Tabela"),
    LIBERTADORES("Libertadores", "Tabela");

    public final String title;
    public final String subtitle;

    ClassificacaoEntry(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
